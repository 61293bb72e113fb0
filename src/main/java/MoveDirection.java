/**
 * Five constants with no fields or behavior of their own.
 */
enum MoveDirection 
{
    NONE,
    READ,
    WRITE,
    INPUT,
    OUTPUT
};
