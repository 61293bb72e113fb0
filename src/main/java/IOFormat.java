/**
 * Two formats: ASCII and HEX, most commonly used.
 * Also, Decimal.
 */
enum IOFormat { HEX,ASCII, DEC }
