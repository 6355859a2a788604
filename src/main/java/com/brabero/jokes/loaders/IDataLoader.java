/*
 * Contract for loaders that build and return a list of items synchronously.
 */
package com.brabero.jokes.loaders;

import java.util.ArrayList;

public interface IDataLoader<A> {

    ArrayList<A> load();

}
