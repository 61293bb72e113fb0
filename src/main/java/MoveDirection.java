/**
 * Where an ALU_RegisterMove takes or puts its value: another register (NONE), memory, or the
 * simulator's input or output register.
 */
enum MoveDirection 
{
    NONE,
    READ,
    WRITE,
    INPUT,
    OUTPUT
};
