/*
 * Substituto da API de rastreabilidade (biblioteca externa, nao disponivel em nenhum repositorio):
 * implementa somente o que o desempacotador chama.
 */
package br.com.bradesco.gcc.api.rastreabilidade.model.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Origem de um campo do registro: a coluna do CSV (posicao, a partir de 1) ou um valor fixo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FixoPosicao {

    @XmlAttribute
    private int posicao;

    @XmlAttribute
    private Integer fixo;

    /**
     * @return a coluna do CSV, a partir de 1, ou 0 quando ausente
     */
    public int getPosicao() {
        return posicao;
    }

    /**
     * @return o valor fixo, ou null quando ausente
     */
    public Integer getFixo() {
        return fixo;
    }
}
