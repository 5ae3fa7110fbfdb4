/*
 * Substituto da API de rastreabilidade (biblioteca externa, nao disponivel em nenhum repositorio):
 * implementa somente o que o desempacotador chama.
 */
package br.com.bradesco.gcc.api.rastreabilidade.util;

/**
 * Utilitarios de texto da rastreabilidade.
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean notNullOrEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * Completa o texto a esquerda com o caractere ate o tamanho informado.
     */
    public static String padLeft(String value, int size, char pad) {
        StringBuilder builder = new StringBuilder();
        for (int i = value.length(); i < size; i++) {
            builder.append(pad);
        }
        return builder.append(value).toString();
    }
}
