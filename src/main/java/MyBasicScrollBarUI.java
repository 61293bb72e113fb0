/*
 * Scroll bar look whose thumb is painted red unless setColor gives another colour.
 */
import java.awt.Color;

import javax.swing.plaf.basic.BasicScrollBarUI;

class MyBasicScrollBarUI extends BasicScrollBarUI {

    MyBasicScrollBarUI() {
      thumbColor = Color.red;
    }

    void setColor(Color color) {
      thumbColor=color;
    }

}
