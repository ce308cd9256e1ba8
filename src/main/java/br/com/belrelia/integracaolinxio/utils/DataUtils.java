/*
 * Converts and compares date strings with Joda-Time and java.time. Most helpers emit local time
 * with an offset in the pattern yyyy-MM-dd'T'HH:mm:ssZZ, in the JVM default time zone. The parsers
 * split strings shaped like yyyy-MM-dd HH:mm:ss.SSS by hand instead of using a formatter.
 */
package br.com.belrelia.integracaolinxio.utils;

import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DataUtils {

	/**
	 * ZZ prints the default zone's offset with a colon, for example -03:00.
	 */
	public static String getDataAtualFormatoPadrao() {
		final String padraoData = "yyyy-MM-dd'T'HH:mm:ssZZ";
		final DateTimeFormatter dtf = DateTimeFormat.forPattern(padraoData);
		final DateTime dateTime = new DateTime();

		return dateTime.toString(dtf);
	}

	/**
	 * Expects yyyy-MM-dd HH:mm:ss with an optional fraction, so 2024-05-10 14:30:15.000 becomes
	 * 2024-05-10T14:30:15 plus the default offset. Fractional seconds are dropped, and a string
	 * without a space throws ArrayIndexOutOfBoundsException.
	 */
	public static String transformarDataFormatoPadrao(String data) {
		final String padraoData = "yyyy-MM-dd'T'HH:mm:ssZZ";
		final DateTimeFormatter dtf = DateTimeFormat.forPattern(padraoData);

		final String anoMesDia = data.split(" ")[0];
		final String horaMinutoSegundo = data.split(" ")[1].split("\\.")[0];

		final DateTime dateTime = new DateTime(Integer.parseInt(anoMesDia.split("-")[0]),
				Integer.parseInt(anoMesDia.split("-")[1]), Integer.parseInt(anoMesDia.split("-")[2]),
				Integer.parseInt(horaMinutoSegundo.split(":")[0]), Integer.parseInt(horaMinutoSegundo.split(":")[1]),
				Integer.parseInt(horaMinutoSegundo.split(":")[2]));

		return dateTime.toString(dtf);
	}

	/**
	 * Keeps only the date part and sets the time to 23:59:59, so 2024-12-31 00:00:00.000 gives
	 * 2024-12-31T23:59:59 with the offset. The time part may be absent here.
	 */
	public static String transformarDataFormatoPadrao23e59(String data) {
		final String padraoData = "yyyy-MM-dd'T'HH:mm:ssZZ";
		final DateTimeFormatter dtf = DateTimeFormat.forPattern(padraoData);

		final String anoMesDia = data.split(" ")[0];

		final String[] partesData = anoMesDia.split("-");
		int ano = Integer.parseInt(partesData[0]);
		int mes = Integer.parseInt(partesData[1]);
		int dia = Integer.parseInt(partesData[2]);

		final DateTime dateTime = new DateTime(ano, mes, dia, 23, 59, 59);

		return dateTime.toString(dtf);
	}

	/**
	 * Truncates to midnight before adding days, so 2024-12-31 10:00:00.000 plus 1 gives
	 * 2025-01-01T00:00:00, and negative values subtract days. The time part is still split, so it
	 * must be present.
	 */
	public static String adicionarDiasDataFormatoPadrao(String data, Integer dias) {
		final String padraoData = "yyyy-MM-dd'T'HH:mm:ssZZ";
		final DateTimeFormatter dtf = DateTimeFormat.forPattern(padraoData);

		final String anoMesDia = data.split(" ")[0];
		final String horaMinutoSegundo = data.split(" ")[1].split("\\.")[0];

		DateTime dateTime = new DateTime(Integer.parseInt(anoMesDia.split("-")[0]),
				Integer.parseInt(anoMesDia.split("-")[1]), Integer.parseInt(anoMesDia.split("-")[2]), 0, 0, 0);

		dateTime = dateTime.plusDays(dias);

		return dateTime.toString(dtf);
	}

	public static void main(String[] args) {

		System.out.println(DataUtils.transformarDataFormatoPadrao23e59("2024-12-31 00:00:00.000"));
		System.out.println(DataUtils.adicionarDiasDataFormatoPadrao("2024-12-31 00:00:00.000", 1));
	}

	/**
	 * Counts from the current instant in the default zone and keeps the current time of day.
	 */
	public static String getDataFutura(Integer diasFuturos) {
		final String padraoData = "yyyy-MM-dd'T'HH:mm:ssZZ";
		final DateTimeFormatter dtf = DateTimeFormat.forPattern(padraoData);

		Date dt = new Date();
		DateTime dtOrg = new DateTime(dt);
		DateTime diaSeguinte = dtOrg.plusDays(diasFuturos);

		return diaSeguinte.toString(dtf);
	}

	/**
	 * Formata uma data ISO com offset no formatoFinal; formatoInicial não é usado
	 */
	public static String mudarFormatoData(String data, String formatoInicial, String formatoFinal)
			throws ParseException {

		java.time.format.DateTimeFormatter dateTimeFormatter = java.time.format.DateTimeFormatter.ofPattern(formatoFinal);

		// OffsetDateTime.parse needs ISO form with an offset, such as 2024-05-10T14:30:15-03:00.
		// Any other form raises DateTimeParseException rather than ParseException.
		OffsetDateTime newDateTime = OffsetDateTime.parse(data);

		return dateTimeFormatter.format(newDateTime);

	}

	/**
	 * Returns true only when the parsed date is strictly later than now plus three hours. With now
	 * at 10:00, a value of 13:00 returns false and 13:01 returns true. A value with no zone in
	 * formatoData is read in the default zone.
	 */
	public static Boolean isDataFuturaAindaValida(String data, String formatoData) {
		DateTimeFormatter dtf = DateTimeFormat.forPattern(formatoData);
		Date dateBase = new Date();

		DateTime dataProxima = new DateTime(dateBase);
        dataProxima = dataProxima.plusHours(3);
		DateTime dataComparar = dtf.parseDateTime(data);

		if (dataProxima.isBefore(dataComparar)) {
			return true;
		}
		else {
			return false;
		}
	}

	public static String mudarDataPadraoParayyyyMMdd(String dataOriginal) {

		java.time.format.DateTimeFormatter formatoDesejado = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd");

		// LocalDateTime.parse requires ISO local form such as 2024-05-10T14:30:15. A space
		// separator or a trailing offset throws.
		LocalDateTime dateTime = LocalDateTime.parse(dataOriginal);

		return dateTime.format(formatoDesejado);
	}
	
	public static String getDataAtualFormatoProtocolo() {
		// Two-digit year and no separators give twelve digits, for example 240510143015.
		final String padraoData = "yyMMddHHmmss";
		final DateTimeFormatter dtf = DateTimeFormat.forPattern(padraoData);
		final DateTime dateTime = new DateTime();

		return dateTime.toString(dtf);
	}
}
