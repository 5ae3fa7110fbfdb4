package br.com.talbelia.domain.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Raiz do arquivo produtos.xml: um {@link Product} por elemento produto.
 */
@XmlRootElement(name = "produtos")
@XmlAccessorType(XmlAccessType.FIELD)
public class Configuration {

    /** Produtos configurados. */
    @XmlElement(name = "produto")
    private List<Product> products = new ArrayList<>();

    /**
     * Produtos configurados, na ordem do arquivo.
     * @return {@link List}
     */
    public List<Product> getProducts() {
        return products;
    }
}
