/*
 * Declares an empty package-private type that has no fields or behavior.
 */
package com.syvetor.tempotouch.adapter;

class EmptyHolder {
}
