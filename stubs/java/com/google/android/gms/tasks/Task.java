/*
 * Stand-in for Google Play Services' task: an answer that is already there.
 */
package com.google.android.gms.tasks;

import java.util.function.Consumer;

public class Task<T> {

	private final T result;

	public Task(T result) {
		this.result = result;
	}

	public Task<T> addOnSuccessListener(Consumer<T> listener) {
		// Called at once here; Play Services posts listeners to the main thread.
		listener.accept(result);
		return this;
	}

	public Task<T> addOnFailureListener(Consumer<Exception> listener) {
		return this;
	}
}
