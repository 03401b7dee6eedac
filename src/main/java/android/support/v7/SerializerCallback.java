package android.support.v7;

import com.fasterxml.jackson.databind.SerializerProvider;

/**
 * Callback that is handed a SerializerProvider through resolve.
 */
public interface SerializerCallback {

	/**
	 * Receives a serializer provider.
	 *
	 * @param serializerProvider An instance of {@link SerializerProvider}.
	 */
	void resolve(SerializerProvider serializerProvider);
}
