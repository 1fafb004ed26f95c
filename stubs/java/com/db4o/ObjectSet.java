// Stand-in for db4o (com.db4o.ObjectSet): the result of a query, a list with its own cursor.
package com.db4o;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A copy of the matches taken when the query ran; later stores and deletes do not change it.
 */
public class ObjectSet<T> extends ArrayList<T> {

	private int cursor = 0;

	ObjectSet(Collection<T> matches) {
		super(matches);
	}

	public boolean hasNext() {
		return cursor < size();
	}

	public T next() {
		return get(cursor++);
	}
}
