/*
 * Substituto da API de rastreabilidade (biblioteca externa, nao disponivel em nenhum repositorio):
 * implementa somente o que o desempacotador chama.
 */
package br.com.bradesco.gcc.api.rastreabilidade.exception;

/**
 * Erro ao montar um registro de rastreabilidade.
 */
public class RastreabilidadeException extends Exception {

    private static final long serialVersionUID = 1L;

    public RastreabilidadeException(String message) {
        super(message);
    }

    public RastreabilidadeException(String message, Throwable cause) {
        super(message, cause);
    }
}
