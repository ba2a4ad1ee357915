/*
 * Empty final public class with no fields, methods or constructors.
 */
package com.syvetor.tempotouch;

public final class ReservedHolder
{
}
