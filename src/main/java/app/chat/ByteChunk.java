package app.chat;

/**
 * An outgoing message: the payload bytes with the QoS and retained flag they are published with.
 */
public class ByteChunk implements MqttMessage {

	private byte[] payload;
	private int qos;
	private boolean retained;

	public ByteChunk(byte[] payload, int qos, boolean retained) {
		this.payload = payload;
		this.qos = qos;
		this.retained = retained;
	}

	@Override
	public int getQos() {
		return qos;
	}

	@Override
	public byte[] getPayload() {
		return payload;
	}

	@Override
	public boolean isRetained() {
		return retained;
	}
}
