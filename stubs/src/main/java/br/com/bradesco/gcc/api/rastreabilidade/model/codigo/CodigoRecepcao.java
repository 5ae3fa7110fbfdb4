/*
 * Substituto da API de rastreabilidade (biblioteca externa, nao disponivel em nenhum repositorio):
 * implementa somente o que o desempacotador chama.
 */
package br.com.bradesco.gcc.api.rastreabilidade.model.codigo;

/**
 * Codigo do servico de recepcao.
 */
public class CodigoRecepcao {

    private final int valor;

    public CodigoRecepcao(int valor) {
        this.valor = valor;
    }

    /**
     * @return o codigo como inteiro
     */
    public int getValor() {
        return valor;
    }
}
