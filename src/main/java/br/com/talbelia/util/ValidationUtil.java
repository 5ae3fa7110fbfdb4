package br.com.talbelia.util;

/**
 * Validacoes de valores.
 */
public class ValidationUtil {

    /**
     * @return true quando o objeto nao e nulo
     */
    public static boolean notNull(Object value) {
        return value != null;
    }
}
