// Stand-in for the barcode format enum: the 13 formats MultiFormatWriter knows, named as in ZXing so they map by name.
package barcode;

public enum BarcodeFormat {
	AZTEC,
	CODABAR,
	CODE_39,
	CODE_93,
	CODE_128,
	DATA_MATRIX,
	EAN_8,
	EAN_13,
	ITF,
	PDF_417,
	QR_CODE,
	UPC_A,
	UPC_E
}
