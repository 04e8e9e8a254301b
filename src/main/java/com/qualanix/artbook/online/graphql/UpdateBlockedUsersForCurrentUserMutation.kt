/*
 * Sends a GraphQL mutation that passes one string as the blockList argument of
 * updateBlockedUsersForCurrentUser and reads back the user's typename and stored blockedUsers
 * value. The constructor value feeds the variables object, composeRequestBody turns the operation,
 * its variables and QUERY_DOCUMENT into the request body, and every parse overload sends the reply
 * through SimpleOperationResponseParser. That parser uses responseFieldMapper to build Data, which
 * in turn builds the nested UpdateBlockedUsersForCurrentUser from the same reader.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class UpdateBlockedUsersForCurrentUserMutation(
  val blockedUsers: String
) : Mutation<UpdateBlockedUsersForCurrentUserMutation.Data, UpdateBlockedUsersForCurrentUserMutation.Data, Operation.Variables> {
  /**
   * Transient, so Java serialization of this object skips the anonymous variables object; equals
   * and hashCode of the data class use only blockedUsers, because only constructor properties take
   * part.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The key must match the $blockedUsers name declared in QUERY_DOCUMENT, and the query types it
    // String!, which fits this non-null Kotlin String.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeString("blockedUsers", blockedUsers)
    }

    // Holds the same single variable in an insertion-ordered map, for callers that want the
    // variables as a map rather than written through the marshaller.
    override fun valueMap(): Map<String, Any> {
      val result = LinkedHashMap<String, Any>()
      result["blockedUsers"] = blockedUsers
      return result
    }
  }

  /**
   * Defaults are no automatic persisted query, the full query text in the body, and the default
   * scalar adapters; the other two overloads only let the caller choose these.
   */
  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun parse(source: BufferedSource): Response<UpdateBlockedUsersForCurrentUserMutation.Data>
      = SimpleOperationResponseParser.parse(source, this, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
    Response<UpdateBlockedUsersForCurrentUserMutation.Data>  =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer and hands off to the BufferedSource overload, so all four
   * parse paths end in SimpleOperationResponseParser.
   */
  override fun parse(byteString: ByteString):
    Response<UpdateBlockedUsersForCurrentUserMutation.Data>  = parse(Buffer().write(byteString))

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
    Response<UpdateBlockedUsersForCurrentUserMutation.Data>  =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data serves as both the raw and the wrapped type, so no wrapping is needed.
   */
  override fun wrapData(data: UpdateBlockedUsersForCurrentUserMutation.Data?):
      UpdateBlockedUsersForCurrentUserMutation.Data?  = data

  override fun responseFieldMapper(): ResponseFieldMapper<UpdateBlockedUsersForCurrentUserMutation.Data>
      = ResponseFieldMapper.invoke { UpdateBlockedUsersForCurrentUserMutation.Data.invoke(it) }

  override fun variables(): Operation.Variables  = variables

  data class Data(
    val updateBlockedUsersForCurrentUser: UpdateBlockedUsersForCurrentUser?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], updateBlockedUsersForCurrentUser?.marshaller())
    }

    companion object {
      /**
       * One field whose response key and schema name are the same; its blockList argument is bound
       * to the blockedUsers variable, not a literal, and true marks it nullable.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forObject(
          "updateBlockedUsersForCurrentUser",
          "updateBlockedUsersForCurrentUser",
          mapOf<String, Any?>("blockList" to mapOf<String, Any?>(
              "kind" to "Variable",
              "variableName" to "blockedUsers"
            )
          ),
          true,
          null
        )
      )

      fun Mapper(): ResponseFieldMapper<UpdateBlockedUsersForCurrentUserMutation.Data> {
        return ResponseFieldMapper.invoke { invoke(it) }
      }

      /**
       * readObject yields null when the server returns null for the field, so Data can hold a null
       * result.
       */
      operator fun invoke(reader: ResponseReader): UpdateBlockedUsersForCurrentUserMutation.Data {
        return Data(reader.readObject<UpdateBlockedUsersForCurrentUser>(RESPONSE_FIELDS[0])
        { reader ->
          UpdateBlockedUsersForCurrentUser.invoke(reader)
        })
      }
    }
  }

  /**
   * The "User" default applies only when code builds an instance directly; invoke always passes
   * the __typename read from the response.
   */
  data class UpdateBlockedUsersForCurrentUser(
    val __typename: String = "User",
    val blockedUsers: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Writes follow the RESPONSE_FIELDS indexes, so __typename comes out before blockedUsers.
      writer.writeString(RESPONSE_FIELDS[1], blockedUsers)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename",
            "__typename", null, false, null),
        ResponseField.forString("blockedUsers",
            "blockedUsers", null, true, null)
      )

      fun Mapper(): ResponseFieldMapper<UpdateBlockedUsersForCurrentUserMutation.UpdateBlockedUsersForCurrentUser> {
        return ResponseFieldMapper.invoke { invoke(it) }
      }

      operator fun invoke(reader: ResponseReader): UpdateBlockedUsersForCurrentUserMutation.UpdateBlockedUsersForCurrentUser {
        // __typename is declared non-optional, so the !! makes a response without it throw
        // NullPointerException, while a null blockedUsers is kept as null.
        return UpdateBlockedUsersForCurrentUser(
          reader.readString(RESPONSE_FIELDS[0])!!, reader.readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  companion object {
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateBlockedUsersForCurrentUser"
    }

    /**
     * Returned by operationId(); it is passed to the composer together with the operation.
     */
    const val OPERATION_ID: String =
        "2ded69b66fe8b6b4c86861dc9262178fd689807b726aa37d52b804b9d60d7c7e"

    /**
     * Minified once at class load. The \$ escapes Kotlin templating, so the text holds a literal
     * $blockedUsers variable.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      "mutation UpdateBlockedUsersForCurrentUser(\$blockedUsers: String!) {\n"
          + "  updateBlockedUsersForCurrentUser(blockList: \$blockedUsers) {\n"
          + "    __typename\n"
          + "    blockedUsers\n"
          + "  }\n"
          + "}"
    )
  }
}
