/*
 * Substituto do conector do servico AUTD de desempacotamento (servico externo, nao disponivel
 * aqui): implementa somente o que o desempacotador chama.
 */
package com.br.bradesco.autd.biblioteca.model;

/**
 * Resultado do desempacotamento: o documento contido no pacote.
 */
public class BeanAUTD {

    private byte[] docByte;

    public byte[] getDocByte() {
        return docByte;
    }

    public void setDocByte(byte[] docByte) {
        this.docByte = docByte;
    }
}
