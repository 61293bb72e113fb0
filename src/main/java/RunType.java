/**
 * Four constants with no fields or behavior of their own.
 */
enum RunType 
{
    NONE,
    TICK,
    INSTRUCTION,
    END
}
;
