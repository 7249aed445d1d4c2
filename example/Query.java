/*
 * Opens a connection with the JDBC URL in the first argument, then runs each later argument as one
 * SQL statement on a single shared Statement. For each statement it prints the SQL, then either an
 * update count or a header of column names followed by one line per row, with values joined by " |
 * ". A failing statement prints its error code and message and the loop goes on, while a failing
 * connection ends the program with the exception.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs SQL statements in order on one connection of the DocuSign JDBC driver and prints each
 * result's columns and rows, or its update count.
 *
 * java -cp target/docusign-jdbc-1.0-SNAPSHOT.jar example/Query.java "jdbc:docusign:..." "SELECT ..." ...
 */
public class Query {

    public static void main(String[] args) throws SQLException {
        try (Connection connection = DriverManager.getConnection(args[0]); Statement statement = connection.createStatement()) {
            for (int i = 1; i < args.length; i++) {
                System.out.println("> " + args[i]);
                try {
                    // execute returns false when the statement produced an update count rather
                    // than rows.
                    if (!statement.execute(args[i])) {
                        System.out.println(statement.getUpdateCount() + " row(s) affected");
                        continue;
                    }
                    ResultSet rows = statement.getResultSet();
                    ResultSetMetaData columns = rows.getMetaData();
                    StringBuilder line = new StringBuilder();
                    for (int c = 1; c <= columns.getColumnCount(); c++)
                        line.append(c > 1 ? " | " : "").append(columns.getColumnName(c));
                    System.out.println(line);
                    while (rows.next()) {
                        // One builder is reused for the header and every row, so it is emptied
                        // before each row.
                        line.setLength(0);
                        for (int c = 1; c <= columns.getColumnCount(); c++)
                            line.append(c > 1 ? " | " : "").append(rows.getString(c));
                        System.out.println(line);
                    }
                } catch (SQLException e) {
                    // Caught per statement, so one bad statement does not stop the ones after it
                    // or close the shared connection.
                    System.out.println("error " + e.getErrorCode() + ": " + e.getMessage());
                }
            }
        }
    }
}
