/**
 * Types for the three fields (f1, f2, f3) in an assembler format.
 */
enum AssemblerFormatFieldType {
	/**
	 * Every field starts as NONE when a format is created.
	 */
	NONE,
	VALUE,
	LABEL,
	REGISTER
}
