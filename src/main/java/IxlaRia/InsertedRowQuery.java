/*
 * Builds the query that reads back a row just inserted, and runInsertedRowQuery must run before
 * openResult. When the connection lacks last-result support and a RETURNING statement's first
 * metadata row has no value for a return column, runInsertedRowQuery sets _keyMissing and swaps
 * the query for the statement without its returning part, followed by a SELECT on the table key.
 * openResult then picks a last-result query, or the base result when the key was missing, or else
 * a TableQuery over the metadata columns.
 */
package IxlaRia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

class InsertedRowQuery extends BaseQuery {

	/**
	 * Set only by runInsertedRowQuery, and read by openResult to choose the base result.
	 */
	private boolean _keyMissing = false;

	@Override
	public Result openResult() throws Exception {
		Result result = null;

		if (_connection.getBoolean(Feature.SupportLastResultQuery, false)) {
			LastResultQuery query = new LastResultQuery();

			query.setQuery(_query);
			query.setConnection(_connection);
			query.setParams(getParams());
			query.execute();

			result = query.openResult();

		} else if (_keyMissing) {
			result = super.openResult();

		} else {
			List<ResultRow> columns;

			// Without metadata the TableQuery still gets a list, just an empty one.
			if (_connection.getMetadata() != null) {
				columns = getSelectColumns();

			} else {
				columns = new ArrayList<ResultRow>();
			}

			Query query = _query;

			if (_query.getState() != null && _query.getState().needsRewrite()) {
				query = QueryRewriter.rewrite(_query, this);
			}

			TableQuery tq = new TableQuery(_connection, query.getSql(), columns);
			tq.setKeys(_keys);

			result = tq;
		}

		return result;
	}

	@Override
	public void runInsertedRowQuery() throws Exception {
		// When not supporeted find out if we need to execute Select statement
		if (!_connection.getBoolean(Feature.SupportLastResultQuery, false)) {
			super.runInsertedRowQuery();

			prepare();

			KeyInfo key = null;
			String table = _table == null ? null : _table.getName();

			if (_keys != null && table != null) {
				// The lookup uses the lowercase table name, so _keys must hold lowercase names for
				// a match.
				String lcTable = table.toLowerCase();
				if (_keys.containsKey(lcTable)) {
					key = _keys.get(lcTable);
				}
			}

			StatementState state = _query.getState();
			
			if (state != null && state.isReturning()) {
				List<ResultRow> columns = getSelectColumns();
				if (columns != null && columns.size() > 0) {
					ResultRow first = columns.get(0);
					// The error is thrown only when the table has no key entry; an empty return
					// column list leaves the statement as it is.
					if (key != null) {
						for (ColumnDef column : _query.getState().getReturnColumns()) {
							// Only the first metadata row is checked, and one return column with
							// no value is enough.
							if (first.getValue(column.getName()) == null) {
								_keyMissing = true;
								break;
							}
						}

						if (_keyMissing) {
							Query query = buildSelectByKey(table, key, first);

							SqlBuilder builder = SqlBuilder.create();
							// Returning is cleared before the statement is appended, so the
							// rewritten SQL runs the plain statement and then the key SELECT.
							state.setReturning(false);
							builder.appendStatement((SqlStatement) state);
							builder.append(query.getState().getSqlText());

							replaceQuery(Query.of(builder.toSql()));
						}
					} else {
						throw Errors.create(ErrorType.STMT, "The table '{0}' was not found in the metadata database.",
								table);
					}
				}
			}
		}
	}

	/**
	 * Takes the named table's rows, or all rows when no table name is set, and falls back to the
	 * default rows when that gives null. Returns null when the connection has no metadata.
	 */
	private List<ResultRow> getSelectColumns() throws Exception {
		List<ResultRow> columns = null;

		String table = _table == null ? null : _table.getName();

		TableMetadata data = _connection.getMetadata();
		if (data != null) {
			if (_table != null && !Text.isNullOrEmpty(table)) {
				columns = data.getRows(table);

			} else {
				columns = data.getRows();
			}
		}

		if (columns == null && data != null) {
			columns = data.getDefaultRows();
		}
		return columns;
	}
	
	private static Query buildSelectByKey(String table, KeyInfo key, ResultRow row) throws SqlException {
		Query query;

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM [").append(table).append("] WHERE ");

		// Stays true until the first key column is written, so AND goes only between columns. For
		// example, key columns id INTEGER '7' and name VARCHAR O'Neil give SELECT * FROM [T] WHERE
		// [id] = 7 AND [name] = 'O''Neil'.
		boolean and = true;

		for (int i = 0; i < key.getColumnCount(); i++) {
			if (key.isKey(i)) {
				if (!and) {
					sb.append(" AND ");
				}

				String name = key.getColumnName(i);

				sb.append("[").append(name).append("] = ");

				boolean text;

				switch (key.getColumnType(i)) {
				case Types.DECIMAL:
				case Types.BIGINT:
				case Types.BOOLEAN:
				case Types.DOUBLE:
				case Types.FLOAT:
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.TINYINT:
					text = false;
					break;
				default:
					text = true;
				}

				String value = row.getValue(name);
				if (Text.isNullOrEmpty(value)) {
					throw Errors
							.create(ErrorType.STMT, "Unable to retrieve the inserted key '{0}', the data source does not support this functionality.", name);
				}
				// A numeric-typed value that is not a plain literal is quoted and escaped like
				// text.
				if (!text && isPlainLiteral(value)) {
					sb.append(value);
				} else {
					sb.append("'").append(value.replace("'", "''")).append("'");
				}

				and = false;
			}
		}

		query = Query.of(sb.toString());
		return query;
	}

	/**
	 * Accepts true or false in any case, or anything BigDecimal parses, such as 12, -3.5 or 1E3.
	 */
	private static boolean isPlainLiteral(String value) {
		if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
			return true;
		}
		try {
			new java.math.BigDecimal(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
