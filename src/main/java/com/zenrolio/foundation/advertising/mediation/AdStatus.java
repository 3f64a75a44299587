/*
 * Pairs an ad status type with an optional message, creating instances only through the static
 * factories because both constructors are private. There are no setters, so a status never changes
 * after creation. `toString` renders the type in capitalised form plus any message, for example
 * "Failed (no fill)".
 */
package com.zenrolio.foundation.advertising.mediation;

import java.util.Locale;

public class AdStatus {
	public static enum Type {
		SHOWING,
		DISMISSING,
		RECEIVED,
		REQUESTING,
		FAILED;

		@Override
		public String toString() {
			// Keeps the first letter and lower-cases the rest with `Locale.US`, so "REQUESTING"
			// becomes "Requesting" regardless of the device locale.
			String name = name();
			return name.substring(0, 1) + name.substring(1).toLowerCase(Locale.US);
		}
	}

	public static AdStatus dismissing() {
		return new AdStatus(Type.DISMISSING);
	}

	public static AdStatus failed() {
		return new AdStatus(Type.FAILED);
	}

	public static AdStatus failed(String message) {
		return new AdStatus(Type.FAILED, message);
	}

	public static AdStatus received() {
		return new AdStatus(Type.RECEIVED);
	}

	public static AdStatus received(String message) {
		return new AdStatus(Type.RECEIVED, message);
	}

	public static AdStatus requesting() {
		return new AdStatus(Type.REQUESTING);
	}

	public static AdStatus requesting(String message) {
		return new AdStatus(Type.REQUESTING, message);
	}

	/**
	 * `showing` and `dismissing` have no message overloads, so their message is always null.
	 */
	public static AdStatus showing() {
		return new AdStatus(Type.SHOWING);
	}

	private Type type;
	private String message;

	private AdStatus(Type type) {
		this.type = type;
	}

	private AdStatus(Type type, String message) {
		this.type = type;
		this.message = message;
	}

	public String getFormattedMessage() {
		// A null or empty message yields "", so `toString` gives just the type name, such as
		// "Received".
		return message == null || message.isEmpty() ? "" : " (" + message + ")";
	}

	public String getMessage() {
		return this.message;
	}

	public Type getType() {
		return this.type;
	}

	@Override
	public String toString() {
		// For example, `failed("timeout")` gives "Failed (timeout)".
		return this.type + this.getFormattedMessage();
	}
}
