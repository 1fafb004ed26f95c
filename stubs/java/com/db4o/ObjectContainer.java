// Stand-in for db4o (com.db4o.ObjectContainer): a small object store kept in one file.
package com.db4o;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Objects are kept in memory in store order, and commit writes them all to the file: for each
 * object its class name and the values of its fields (read and set by reflection, so stored
 * classes need a no-argument constructor and fields of Serializable values, not Serializable
 * classes). Queries answer the stored objects themselves.
 */
public class ObjectContainer {

	private final File file;
	private final List<Object> objects = new ArrayList<Object>();
	private boolean closed = false;

	/**
	 * A second container on the same file is not prevented here, while db4o locks the file and
	 * refuses a second open.
	 */
	ObjectContainer(String fileName) {
		file = new File(fileName);
		try {
			if (file.length() > 0) {
				read();
			} else {
				write();
			}
		} catch (Exception e) {
			throw new RuntimeException("Cannot open " + fileName, e);
		}
	}

	/**
	 * Adds the object; an object already stored is kept once.
	 */
	public synchronized void store(Object obj) {
		checkOpen();
		for (Object stored : objects) {
			if (stored == obj) {
				return;
			}
		}
		objects.add(obj);
	}

	public synchronized void commit() {
		checkOpen();
		try {
			write();
		} catch (IOException e) {
			throw new RuntimeException("Cannot write " + file, e);
		}
	}

	public synchronized void delete(Object obj) {
		checkOpen();
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) == obj) {
				objects.remove(i);
				return;
			}
		}
	}

	/**
	 * Commits what is pending; from then on every use of the container throws, as in db4o.
	 */
	public synchronized boolean close() {
		commit();
		closed = true;
		return true;
	}

	private void checkOpen() {
		if (closed) {
			throw new IllegalStateException("Database closed: " + file);
		}
	}

	/**
	 * Every stored object of the class or its subclasses.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> ObjectSet<T> query(Class<T> clazz) {
		checkOpen();
		List<T> matches = new ArrayList<T>();
		for (Object stored : objects) {
			if (clazz.isInstance(stored)) {
				matches.add((T) stored);
			}
		}
		return new ObjectSet<T>(matches);
	}

	/**
	 * Every stored object of the example's class whose fields equal the example's fields that
	 * are set: null, zero and false fields of the example match anything.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> ObjectSet<T> queryByExample(Object example) {
		checkOpen();
		List<T> matches = new ArrayList<T>();
		for (Object stored : objects) {
			// A Class passed as the example matches only stored Class objects here, whereas db4o
			// answers every stored instance of that class.
			if (example.getClass().isInstance(stored) && matches(example, stored)) {
				matches.add((T) stored);
			}
		}
		return new ObjectSet<T>(matches);
	}

	private boolean matches(Object example, Object stored) {
		try {
			for (Field field : fields(example.getClass())) {
				Object value = field.get(example);
				if (value == null || Boolean.FALSE.equals(value) || Character.valueOf((char) 0).equals(value)
						|| (value instanceof Number && ((Number) value).doubleValue() == 0)) {
					continue;
				}
				// Object-valued fields are compared with equals here, whereas db4o matches a
				// nested example object field by field in the same way as the top one.
				if (!value.equals(field.get(stored))) {
					return false;
				}
			}
			return true;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private void write() throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(objects.size());
			for (Object obj : objects) {
				List<Field> fields = fields(obj.getClass());
				out.writeUTF(obj.getClass().getName());
				out.writeInt(fields.size());
				for (Field field : fields) {
					out.writeUTF(field.getDeclaringClass().getName() + "." + field.getName());
					out.writeObject(field.get(obj));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		} finally {
			out.close();
		}
	}

	private void read() throws Exception {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				Class<?> clazz = Class.forName(in.readUTF(), true, ObjectContainer.class.getClassLoader());
				Constructor<?> constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object obj = constructor.newInstance();
				List<Field> fields = fields(clazz);
				int fieldCount = in.readInt();
				for (int j = 0; j < fieldCount; j++) {
					String name = in.readUTF();
					Object value = in.readObject();
					for (Field field : fields) {
						if (name.equals(field.getDeclaringClass().getName() + "." + field.getName())) {
							field.set(obj, value);
						}
					}
				}
				objects.add(obj);
			}
		} finally {
			in.close();
		}
	}
}
