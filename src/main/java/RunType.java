/**
 * How far a RunTask goes: one clock tick, one instruction, or on to the end of the run.
 */
enum RunType 
{
    NONE,
    TICK,
    INSTRUCTION,
    END
}
;
