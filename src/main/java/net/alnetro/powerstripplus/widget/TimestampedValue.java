/*
 * Immutable pair of a long timestamp and a float value, both fixed at construction and only read
 * afterwards.
 */
package net.alnetro.powerstripplus.widget;

/**
 * 带时间戳的值
 */
public class TimestampedValue {

	private long timestamp;
	private float value;

	public TimestampedValue(long timestamp, float value) {
		this.timestamp = timestamp;
		this.value = value;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public float getValue() {
		return value;
	}
}
