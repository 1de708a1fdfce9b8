/*
 * Stand-in for the result of the vendor's ECA connector (the engine that runs ECA rules, which no
 * registry serves): the event whose rules ran.
 */
package br.com.trevisantecnologia.umov.eca.connector.context.output;

public class Result {

	private final String event;

	public Result(String event) {
		this.event = event;
	}

	public String getEvent() {
		return event;
	}
}
