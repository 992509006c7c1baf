/*
 * Declares the two int accessors, ordinal() and intValue(), every tag type must supply.
 */
package com.elranix.kmsg.kourier;

public interface ITag {
	int ordinal();
	int intValue();
}
