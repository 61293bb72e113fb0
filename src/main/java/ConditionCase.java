/**
 * Used for the relationship in conditions.
 */
enum ConditionCase {EQ,NE,GT,GE,LT,LE}
