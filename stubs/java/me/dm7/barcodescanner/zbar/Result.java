// Stands in for me.dm7.barcodescanner.zbar.Result of the ZBar barcode scanner library: the
// decoded text of a scanned code.
package me.dm7.barcodescanner.zbar;

public class Result {

    private final String contents;

    Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
