/*
 * Labels for each occupation: toString returns the label, so a spinner adapter that shows toString
 * lists the text rather than the constant's name.
 */
package com.bratano.veridoc.domain.validation.model

/**
 * The occupation spinner's entries; the first is the prompt, which can't be sent.
 */
enum class OccupationEnum(private val text: String) {
    SELECT("Seleccione una ocupación"),
    EMPLOYEE("Empleado"),
    BUSINESS_OWNER("Empresario"),
    SELF_EMPLOYED("Profesionista independiente"),
    STUDENT("Estudiante"),
    HOME("Hogar"),
    RETIRED("Jubilado"),
    UNEMPLOYED("Desempleado"),
    OTHER("Otro");

    override fun toString() = text
}
