/*
 * Empty interface that OperationDaoImpl implements; the repository casts it to reach the
 * implementation.
 */
package app.repository2;

public interface OperationDao {}
