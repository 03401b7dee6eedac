package android.support.v7;

/**
 * Creates the serializer to use for a property, given the provider.
 */
public interface SerializerResolver {
    /**
     * Builds the serializer for the given property using this provider.
     */
    public com.fasterxml.jackson.databind.JsonSerializer<?> createSerializer(com.fasterxml.jackson.databind.SerializerProvider config, com.fasterxml.jackson.databind.BeanProperty builderDesc);

}
