/*
 * Carries an achievement's claimed level and progress as a GraphQL input object; its marshaller
 * always writes both integers under those field names.
 */
package com.qualanix.artbook.online.graphql.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class AchievementInput(
        val claimedLevel: Int,
        val progress: Int
) : InputType {
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeInt("claimedLevel", claimedLevel)
            writer.writeInt("progress", progress)
          }
}
