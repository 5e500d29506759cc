package app.repository2;

/**
 * Declares nothing; callers cast to GroupDaoImpl to reach its adapter and queries.
 */
public abstract class GroupDao {}
