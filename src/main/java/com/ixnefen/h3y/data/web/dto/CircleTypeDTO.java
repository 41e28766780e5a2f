/*
 * Groups circle classifications under a category name. Equality and hashCode use only name, so
 * changing it through setName while the object sits in a HashSet or is a HashMap key leaves it in
 * the wrong bucket.
 */
package com.ixnefen.h3y.data.web.dto;

import java.util.List;

/**
 * 圈子分类, 以 name 判断相等
 */
public class CircleTypeDTO {

    private String name;
    private List<CCircleClassficationDTO> tbLists;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CCircleClassficationDTO> getTbLists() {
        return tbLists;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CircleTypeDTO that = (CircleTypeDTO) o;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
