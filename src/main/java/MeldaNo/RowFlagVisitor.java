package MeldaNo;

/**
 * Visitor that receives two row indexes together with a flag array.
 * 
 */
public interface RowFlagVisitor extends Visitor {




	/*
	 * 
	 * Interface
	 * 
	 */

	/**
	 * @param parentRow  the parent row.
	 * @param row  the row being visited.
	 * @param selectedCql  the flags for the row.
	 */
	public void visitRow(int parentRow, int row, boolean[] selectedCql);

}
