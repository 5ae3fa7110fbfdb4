/*
 * Substituto da API de rastreabilidade (biblioteca externa, nao disponivel em nenhum repositorio):
 * implementa somente o que o desempacotador chama.
 */
package br.com.bradesco.gcc.api.rastreabilidade.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilitarios da rastreabilidade.
 */
public class RastreabilidadeUtils {

    /**
     * Nome do arquivo de rastreabilidade: fluxo, estacao, identificador e momento da geracao.
     * @return por exemplo "7_ESTACAO_15_20260101120000123.rast"
     */
    public static String getNomeArquivoRast(int fluxo, String estacao, String id) {
        String momento = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        return fluxo + "_" + estacao + "_" + id + "_" + momento + ".rast";
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean notNull(Object value) {
        return value != null;
    }
}
