/*
 * Describes one level's save data as a GraphQL input object. The marshaller always writes the
 * scene name, progress data and progress value, and adds the thumbnail and save date only when
 * their Inputs are defined.
 */
package com.qualanix.artbook.online.graphql.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class LevelSaveDataInput(
        val sceneName: String,
        val progressData64: String,
        val progressThumbData64: Input<String> = Input.absent(),
        val progressValue: Int,
        val saveDate: Input<String> = Input.absent()
) : InputType {
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeString("sceneName", sceneName)
            writer.writeString("progressData64", progressData64)
            // Absent optional fields are left out of the written object entirely rather than
            // written as null.
            if (progressThumbData64.defined) {
              writer.writeString("progressThumbData64", progressThumbData64.value)
            }
            writer.writeInt("progressValue", progressValue)
            if (saveDate.defined) {
              writer.writeString("saveDate", saveDate.value)
            }
          }
}
