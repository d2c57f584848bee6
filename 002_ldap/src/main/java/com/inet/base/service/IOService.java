package com.inet.base.service;

import com.inet.base.exception.BaseRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization helpers.
 */
public abstract class IOService {

    public static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * @param object a Serializable object
     * @return its serialized form
     */
    public static byte[] getStream(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new BaseRuntimeException("Could not serialize the object.", e);
        }
        return bytes.toByteArray();
    }

    /**
     * @param data the serialized form written by {@link #getStream(Object)}
     * @param type the expected class
     * @return the object read back
     */
    public static <T> T getObject(byte[] data, Class<T> type) {
        return getObject(data, type, "*");
    }

    /**
     * @param data    the serialized form written by {@link #getStream(Object)}
     * @param type    the expected class
     * @param classes the {@link ObjectInputFilter} pattern of the classes that the data may hold
     * @return the object read back
     */
    public static <T> T getObject(byte[] data, Class<T> type, String classes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(classes));
            return type.cast(in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new BaseRuntimeException("Could not deserialize the object.", e);
        }
    }

    /**
     * @return a deep copy of the Serializable object
     */
    public static <T> T makeNewObject(T object, Class<T> type) {
        return getObject(getStream(object), type);
    }
}
