/**
 * Mutable int holder whose text form is lowercase hexadecimal without leading zeros.
 */
class MyInteger {
 public int i;
 public MyInteger(int pi) {i=pi;}
 public String toString() { return(String.format("%x",i));}
}
