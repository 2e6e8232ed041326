/* Stand-in for FineReport (the host engine and designer, not served by any registry): only the members this project calls. */
package com.fr.general.data;

public interface DataModel {
    DataModel EMPTY_DATAMODEL = new DataModel() {
        public int getColumnCount() {
            return 0;
        }

        public String getColumnName(int columnIndex) {
            throw new IndexOutOfBoundsException(String.valueOf(columnIndex));
        }

        public int getRowCount() {
            return 0;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            throw new IndexOutOfBoundsException(rowIndex + "," + columnIndex);
        }
    };

    int getColumnCount() throws TableDataException;

    String getColumnName(int columnIndex) throws TableDataException;

    int getRowCount() throws TableDataException;

    Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;
}
