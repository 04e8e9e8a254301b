/*
 * Describes a post about a scene, with a comment, grade and language, as a GraphQL input object.
 * Its marshaller writes the four required fields in declaration order and adds reg and os only
 * when their Inputs are defined.
 */
package com.qualanix.artbook.online.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class PostDataInput(
        val sceneName: String,
        val comment: String,
        val grade: Int,
        val lang: String,
        val reg: Input<String> = Input.absent(),
        val os: Input<String> = Input.absent()
) : InputType {
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeString("sceneName", sceneName)
            writer.writeString("comment", comment)
            writer.writeInt("grade", grade)
            writer.writeString("lang", lang)
            // The Input.absent() defaults let callers omit this field and os.
            if (reg.defined) {
              writer.writeString("reg", reg.value)
            }
            if (os.defined) {
              writer.writeString("os", os.value)
            }
          }
}
