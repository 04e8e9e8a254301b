/*
 * Pairs a string key with an AchievementInput as a GraphQL input object; each part is written only
 * when its Input is defined, so absent parts are left out.
 */
package com.qualanix.artbook.online.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class AchievementMapTupleInputList(
        val key: Input<String> = Input.absent(),
        val value: Input<AchievementInput> = Input.absent()
) : InputType {
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            if (key.defined) {
              writer.writeString("key", key.value)
            }
            if (value.defined) {
              // The nested object is written by its own marshaller; a defined but null value
              // passes null instead.
              writer.writeObject("value", value.value?.marshaller())
            }
          }
}
