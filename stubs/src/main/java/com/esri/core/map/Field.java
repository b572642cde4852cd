// Stand-in for the Esri runtime's layer field (the runtime is absent): name, alias, type code (10/20 integers,
// 30/40 floating point, 50 date, others text), length, nullability and domain.
package com.esri.core.map;

public class Field {

	private final String name;
	private final String alias;
	private final int fieldType;
	private final int length;
	private final boolean nullable;
	private final Domain domain;

	public Field(String name, String alias, int fieldType, int length, boolean nullable, Domain domain) {
		this.name = name;
		this.alias = alias;
		this.fieldType = fieldType;
		this.length = length;
		this.nullable = nullable;
		this.domain = domain;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public int getFieldType() {
		return fieldType;
	}

	public int getLength() {
		return length;
	}

	public boolean isNullable() {
		return nullable;
	}

	public Domain getDomain() {
		return domain;
	}
}
