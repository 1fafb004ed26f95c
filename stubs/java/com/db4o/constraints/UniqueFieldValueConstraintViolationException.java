// Stand-in for db4o (com.db4o.constraints.UniqueFieldValueConstraintViolationException): a store that breaks a unique field constraint.
package com.db4o.constraints;

/**
 * The stand-in's store has no unique field constraints, so it never throws this.
 */
public class UniqueFieldValueConstraintViolationException extends RuntimeException {
}
