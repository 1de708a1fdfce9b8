package com.cyvavik.umovandroid.component.address;

import java.io.Serializable;

/**
 * An address an address field was given.
 */
public class UMovAddress implements Serializable {
}
