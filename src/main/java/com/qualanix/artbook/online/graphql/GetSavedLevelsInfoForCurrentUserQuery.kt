/*
 * Defines an Apollo GraphQL query without variables that fetches a list of save records, each
 * carrying a type name, a string field i and an integer field p. Requests are built by handing
 * this operation to OperationRequestBodyComposer. Responses pass through the parse overloads,
 * which all end at SimpleOperationResponseParser. That parser uses responseFieldMapper to build
 * Data, and Data builds each list item from a nested reader. The marshaller methods walk the same
 * field tables in reverse to write objects back out, so each RESPONSE_FIELDS array must stay in
 * step with its reads and writes.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import java.io.IOException

import okio.Buffer
import okio.BufferedSource
import okio.ByteString

class GetSavedLevelsInfoForCurrentUserQuery : Query<GetSavedLevelsInfoForCurrentUserQuery.Data, GetSavedLevelsInfoForCurrentUserQuery.Data, Operation.Variables> {
    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun variables(): Operation.Variables {
        return Operation.EMPTY_VARIABLES
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper.invoke { responseReader ->
            Data.invoke(responseReader)
        }
    }

    /**
     * Returns the input unchanged, since the wrapped type and the raw data type are both Data.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    override fun composeRequestBody(): ByteString {
        // Defaults to autoPersistQueries false and withQueryDocument true, so the full query text
        // is sent, matching the three-argument overload below.
        return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)
    }

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)
    }

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    @Throws(IOException::class)
    override fun parse(byteString: ByteString): Response<Data> {
        return parse(byteString, ScalarTypeAdapters.DEFAULT)
    }

    @Throws(IOException::class)
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        // Wraps the bytes in an okio Buffer so that every parse path ends at the BufferedSource
        // overload with the same adapters.
        return parse(Buffer().write(byteString), scalarTypeAdapters)
    }

    @Throws(IOException::class)
    override fun parse(source: BufferedSource): Response<Data> {
        return parse(source, ScalarTypeAdapters.DEFAULT)
    }

    @Throws(IOException::class)
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    }

    /**
     * The __typename default lets code build an item locally with just i and p, and it still
     * marshals with the server's type name.
     */
    data class GetSavedLevelsInfoForCurrentUser(val __typename: String = "UserLevelSaveInfo",
                                                val i: String, val p: Int) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@GetSavedLevelsInfoForCurrentUser.__typename)
                writer.writeString(RESPONSE_FIELDS[1], this@GetSavedLevelsInfoForCurrentUser.i)
                writer.writeInt(RESPONSE_FIELDS[2], this@GetSavedLevelsInfoForCurrentUser.p)
            }
        }

        companion object {
            /**
             * Indexed by position: index 0 is __typename, 1 is i and 2 is p. The invoke and
             * marshaller methods both rely on this order, and all three fields are declared
             * non-optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forString("i", "i", null, false, null), ResponseField.forInt("p", "p", null, false, null))

            operator fun invoke(reader: ResponseReader): GetSavedLevelsInfoForCurrentUser {
                // The !! operator throws a NullPointerException if a field is absent or null, so
                // one malformed item fails the whole parse rather than producing a partial object.
                val __typename: String = reader.readString(RESPONSE_FIELDS[0])!!
                val i: String = reader.readString(RESPONSE_FIELDS[1])!!
                val p: Int = reader.readInt(RESPONSE_FIELDS[2])!!
                return GetSavedLevelsInfoForCurrentUser(__typename, i, p)
            }

            fun Mapper(): ResponseFieldMapper<GetSavedLevelsInfoForCurrentUser> {
                return ResponseFieldMapper.invoke { responseReader ->
                    GetSavedLevelsInfoForCurrentUser.invoke(responseReader)
                }
            }
        }
    }

    data class Data(val getSavedLevelsInfoForCurrentUser: List<GetSavedLevelsInfoForCurrentUser?>?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeList(RESPONSE_FIELDS[0], this@Data.getSavedLevelsInfoForCurrentUser) { list, listItemWriter ->
                    if (list != null) {
                        for (user in list) {
                            listItemWriter.writeObject(user?.marshaller())
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * The list is declared optional, which matches the nullable list in Data's
             * constructor.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forList("getSavedLevelsInfoForCurrentUser", "getSavedLevelsInfoForCurrentUser", null, true, null))

            operator fun invoke(reader: ResponseReader): Data {
                // Each element is read as a nested object through
                // GetSavedLevelsInfoForCurrentUser.invoke, so the item field rules above apply to
                // every entry.
                return Data(
                        reader.readList<GetSavedLevelsInfoForCurrentUser>(RESPONSE_FIELDS[0]) { listItemReader ->
                            listItemReader.readObject<GetSavedLevelsInfoForCurrentUser> { objectReader ->
                                GetSavedLevelsInfoForCurrentUser.invoke(objectReader)
                            }
                        })
            }

            fun Mapper(): ResponseFieldMapper<Data> {
                return ResponseFieldMapper.invoke { responseReader ->
                    Data.invoke(responseReader)
                }
            }
        }
    }

    companion object {
        const val OPERATION_ID = "7f37975fe808dc3535f4de889d6df09c79f93d50aefb83998c80362df5527992"
        /**
         * The query text is minified once, when the companion object is initialized, and the same
         * string is reused for every request.
         */
        val QUERY_DOCUMENT = QueryDocumentMinifier.minify("""
    query GetSavedLevelsInfoForCurrentUser {
      getSavedLevelsInfoForCurrentUser {
        __typename
        i
        p
      }
    }
    """.trimIndent()
        )
        /**
         * The name returned here must match the operation name declared in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "GetSavedLevelsInfoForCurrentUser"
            }
        }
    }
}
