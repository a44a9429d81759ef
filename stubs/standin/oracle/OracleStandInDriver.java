/*
 * The Oracle stand-in: H2's JDBC driver for URLs jdbc:oracle-standin:<H2's URL without jdbc:h2:>,
 * plus Oracle's list partitions, which H2 lacks. A table
 * created with PARTITION BY LIST (column) (PARTITION name VALUES (value), ...) is created in H2
 * without that clause, and its key column and partitions are kept in the table STANDIN_PARTITIONS;
 * ALTER TABLE t ADD PARTITION p VALUES (value) and ALTER TABLE t DROP PARTITION p work on them,
 * the drop deleting the rows of p. Every other statement goes to H2 unchanged.
 */
package standin.oracle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleStandInDriver extends org.h2.Driver {

	private static final String PARTITION = "PARTITION\\s+(\\w+)\\s+VALUES\\s*\\(\\s*'?([^')]*?)'?\\s*\\)";
	private static final Pattern PARTITIONS = Pattern.compile("(?i)" + PARTITION);
	private static final Pattern CREATE = Pattern.compile(
			"(?is)\\s*(CREATE\\s+TABLE\\s+([\\w.$]+).*?)\\s*PARTITION\\s+BY\\s+LIST\\s*\\(\\s*(\\w+)\\s*\\)\\s*\\((.*)\\)\\s*;?\\s*");
	private static final Pattern ADD = Pattern.compile("(?is)\\s*ALTER\\s+TABLE\\s+([\\w.$]+)\\s+ADD\\s+" + PARTITION + "\\s*;?\\s*");
	private static final Pattern DROP = Pattern.compile("(?is)\\s*ALTER\\s+TABLE\\s+([\\w.$]+)\\s+DROP\\s+PARTITION\\s+(\\w+)\\s*;?\\s*");

	private static final String URL = "jdbc:oracle-standin:";

	static {
		try {
			DriverManager.registerDriver(new OracleStandInDriver());
		} catch (SQLException ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(URL);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		Connection connection = super.connect("jdbc:h2:" + url.substring(URL.length()), info);
		return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					Object result = invoke(method, connection, args);
					if (!method.getName().equals("createStatement"))
						return result;
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Statement.class },
							(statementProxy, statementMethod, statementArgs) -> {
								// Only statements made through createStatement are rewritten.
								// Partition DDL sent through prepareStatement or a batch reaches
								// H2 unchanged, whereas Oracle accepts it in those forms too.
								if (statementMethod.getName().matches("execute|executeUpdate")
										&& statementArgs[0] instanceof String sql && partition(connection, sql))
									return statementMethod.getReturnType() == boolean.class ? (Object) false : (Object) 0;
								return invoke(statementMethod, result, statementArgs);
							});
				});
	}

	private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException ex) {
			throw ex.getCause();
		}
	}

	/**
	 * Carries out a partition statement and returns true, or returns false for any other
	 * statement. Names are kept in upper case, as Oracle keeps unquoted ones.
	 */
	private static boolean partition(Connection connection, String sql) throws SQLException {
		Matcher create = CREATE.matcher(sql);
		Matcher add = ADD.matcher(sql);
		Matcher drop = DROP.matcher(sql);
		if (!create.matches() && !add.matches() && !drop.matches())
			return false;
		update(connection, "CREATE TABLE IF NOT EXISTS STANDIN_PARTITIONS (TABLE_NAME VARCHAR(128), KEY_COLUMN VARCHAR(128), "
				+ "PARTITION_NAME VARCHAR(128), PARTITION_VALUE VARCHAR(128))");
		if (create.matches()) {
			// The partitions are only recorded: H2 stores a row whose key matches no partition,
			// where Oracle rejects it with ORA-14400.
			update(connection, create.group(1));
			Matcher partition = PARTITIONS.matcher(create.group(4));
			while (partition.find())
				addPartition(connection, create.group(2).toUpperCase(), create.group(3).toUpperCase(),
						partition.group(1).toUpperCase(), partition.group(2));
		} else if (add.matches()) {
			String table = add.group(1).toUpperCase();
			String keyColumn = query(connection, "SELECT KEY_COLUMN FROM STANDIN_PARTITIONS WHERE TABLE_NAME = ?", table);
			if (keyColumn == null)
				throw new SQLException("ORA-14501: object is not partitioned", "99999", 14501);
			addPartition(connection, table, keyColumn, add.group(2).toUpperCase(), add.group(3));
		} else {
			String table = drop.group(1).toUpperCase();
			String name = drop.group(2).toUpperCase();
			String where = " FROM STANDIN_PARTITIONS WHERE TABLE_NAME = ? AND PARTITION_NAME = ?";
			String keyColumn = query(connection, "SELECT KEY_COLUMN" + where, table, name);
			if (keyColumn == null)
				throw new SQLException("ORA-02149: Specified partition does not exist", "99999", 2149);
			// Dropping deletes the rows whose key equals the stored value, and it goes ahead even
			// for a table's last partition, which Oracle refuses to drop.
			update(connection, "DELETE FROM " + table + " WHERE " + keyColumn + " = ?",
					query(connection, "SELECT PARTITION_VALUE" + where, table, name));
			update(connection, "DELETE" + where, table, name);
		}
		return true;
	}

	private static void addPartition(Connection connection, String table, String keyColumn, String name, String value)
			throws SQLException {
		if (query(connection, "SELECT KEY_COLUMN FROM STANDIN_PARTITIONS WHERE TABLE_NAME = ? AND PARTITION_NAME = ?", table,
				name) != null)
			throw new SQLException("ORA-14013: duplicate partition name", "99999", 14013);
		update(connection, "INSERT INTO STANDIN_PARTITIONS VALUES (?, ?, ?, ?)", table, keyColumn, name, value);
	}

	private static PreparedStatement prepare(Connection connection, String sql, String... values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			statement.setString(i + 1, values[i]);
		return statement;
	}

	private static void update(Connection connection, String sql, String... values) throws SQLException {
		try (PreparedStatement statement = prepare(connection, sql, values)) {
			statement.executeUpdate();
		}
	}

	private static String query(Connection connection, String sql, String... values) throws SQLException {
		try (PreparedStatement statement = prepare(connection, sql, values); ResultSet result = statement.executeQuery()) {
			return result.next() ? result.getString(1) : null;
		}
	}
}
