package fendelor.map;

/** Values of one input event for the native 3D renderer. */
public class IrrlichtEvent
{
}
