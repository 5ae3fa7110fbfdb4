package br.com.talbelia.util;

/**
 * Metodos utilitarios de verificacao de valores.
 */
public class TalbeliaUtil {

    /**
     * @return true quando o texto e nulo ou vazio
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * @return true quando o texto tem conteudo
     */
    public static boolean notNullOrEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * @return true quando o objeto e nulo
     */
    public static boolean isNull(Object value) {
        return value == null;
    }
}
