/*
 * Encodes barcode contents by choosing a writer for the requested format and passing the arguments
 * on to it unchanged. getXWriter maps each supported BarcodeFormat to a new writer instance on
 * every call, so no writer state is kept between encodes. encode adds no checks of its own: size,
 * hints and content rules are left to the chosen writer.
 */
package barcode;

import aztec.AztecWriter;

import datamatrix.DataMatrixWriter;

import linear.CodabarWriter;
import linear.Code128Writer;
import linear.Code39Writer;
import linear.Code93Writer;
import linear.Ean13Writer;
import linear.Ean8Writer;
import linear.ItfWriter;
import linear.UpcAWriter;
import linear.UpcEWriter;

import matrix.BitMatrix;

import pdf417.Pdf417Writer;

import qrcode.QrCodeWriter;

import java.util.Map;

public final class MultiFormatWriter implements Writer {

	private static Writer getXWriter(BarcodeFormat format) {
		switch (format) {
			case QR_CODE:
				return new QrCodeWriter();
			case DATA_MATRIX:
				return new DataMatrixWriter();
			case AZTEC:
				return new AztecWriter();
			case PDF_417:
				return new Pdf417Writer();
			case CODABAR:
				return new CodabarWriter();
			case CODE_39:
				return new Code39Writer();
			case CODE_93:
				return new Code93Writer();
			case CODE_128:
				return new Code128Writer();
			case EAN_8:
				return new Ean8Writer();
			case EAN_13:
				return new Ean13Writer();
			case UPC_A:
				return new UpcAWriter();
			case UPC_E:
				return new UpcEWriter();
			case ITF:
				return new ItfWriter();
			// Any format without a case lands here, and the caller gets IllegalArgumentException
			// rather than WriterException. A null format throws NullPointerException at the switch
			// itself.
			default:
				throw new IllegalArgumentException("No encoder available for format " + format);
		}
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints)
			throws WriterException {
		return getXWriter(format).encode(contents, format, width, height, hints);
	}
}
