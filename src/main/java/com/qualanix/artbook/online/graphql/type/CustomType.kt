/*
 * Maps the GraphQL ID scalar to kotlin.String, so generated code treats IDs as strings.
 */
package com.qualanix.artbook.online.graphql.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType : ScalarType {
    ID {
        override fun typeName(): String = "ID"

        override fun className(): String = "kotlin.String"

    };

}
