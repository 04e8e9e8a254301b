/*
 * Describes one GraphQL mutation: it sends a required nickname and an optional avatar id, and
 * reads back a result holding a type name and two nullable flags. To build a request body,
 * OperationRequestBodyComposer takes this object and draws on its query document, its operation
 * name and the variables built from nickName and avatarId. A response travels the other way:
 * SimpleOperationResponseParser hands a ResponseReader to responseFieldMapper, which builds Data
 * and then the nested UpdateProfileForCurrentUser through their companion invoke functions. The
 * marshallers write these objects back out through the same RESPONSE_FIELDS tables, so reads and
 * writes depend on the same index order.
 */
package com.qualanix.artbook.online.graphql

import com.apollographql.apollo.api.Input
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

data class UpdateProfileForCurrentUserMutation(
  val nickName: String,
  val avatarId: Input<String> = Input.absent()
) : Mutation<UpdateProfileForCurrentUserMutation.Data, UpdateProfileForCurrentUserMutation.Data, Operation.Variables> {
  /**
   * The JVM field is marked transient, so Java serialization skips it.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // nickName is always included, but avatarId is added only when defined. Input.absent() leaves
    // the key out entirely, giving a one-key map, while an Input explicitly set to null adds
    // "avatarId" with a null value.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["nickName"] = nickName
      if (avatarId.defined) {
        result["avatarId"] = avatarId.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      // Repeats the rules of valueMap for the written request, so a change to one of them must be
      // made in the other as well.
      return InputFieldMarshaller.invoke { writer ->
        writer.writeString("nickName", nickName)
        if (avatarId.defined) {
          writer.writeString("avatarId", avatarId.value)
        }
      }
    }
  }

  /**
   * Uses the defaults: no automatic persisted query, the full query text included, and the default
   * scalar adapters.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(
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
  ): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = autoPersistQueries,
          withQueryDocument = withQueryDocument,
          scalarTypeAdapters = scalarTypeAdapters
      )

  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> =
      SimpleOperationResponseParser.parse(
          source = source,
          operation = this,
          scalarTypeAdapters = scalarTypeAdapters
      )

  override fun parse(byteString: ByteString): Response<Data> =
      parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Wraps the bytes in an okio Buffer, so byte-string input goes through the same stream parser.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The parsed Data is already the result type and is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Entry point used by the parser to turn the root of the response into Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  data class UpdateProfileForCurrentUser(
    val __typename: String = "ProfileUpdateResult",
    val isBadWord: Boolean?,
    val isValid: Boolean?
  ) {
    /**
     * Each index must match the order of RESPONSE_FIELDS: 0 is __typename, 1 is isBadWord and 2 is
     * isValid.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], isBadWord)
      writer.writeBoolean(RESPONSE_FIELDS[2], isValid)
    }

    companion object {
      /**
       * Only __typename is declared non-optional. Both flags may come back null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("isBadWord", "isBadWord", null, true, null),
          ResponseField.forBoolean("isValid", "isValid", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): UpdateProfileForCurrentUser =
          UpdateProfileForCurrentUser(
              __typename = reader.readString(RESPONSE_FIELDS[0])!!,
              isBadWord = reader.readBoolean(RESPONSE_FIELDS[1]),
              isValid = reader.readBoolean(RESPONSE_FIELDS[2])
          )
    }
  }

  data class Data(
    val updateProfileForCurrentUser: UpdateProfileForCurrentUser?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], updateProfileForCurrentUser?.marshaller())
    }

    companion object {
      /**
       * Binds the GraphQL argument nickName to $nickName and the argument avatar to $avatarId. The
       * argument and variable names differ here, so these keys must stay consistent with
       * QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("updateProfileForCurrentUser", "updateProfileForCurrentUser",
              mapOf<String, Any>("nickName" to mapOf<String, Any>("kind" to "Variable",
                  "variableName" to "nickName"), "avatar" to mapOf<String, Any>("kind" to
                  "Variable", "variableName" to "avatarId")), true, null)
      )

      /**
       * A null field value leaves updateProfileForCurrentUser null. Otherwise the nested reader is
       * passed to UpdateProfileForCurrentUser's invoke.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          updateProfileForCurrentUser = reader.readObject<UpdateProfileForCurrentUser>(RESPONSE_FIELDS[0])
          {
        reader -> UpdateProfileForCurrentUser(reader)
      }
      )
    }
  }

  companion object {
    /**
     * Sent in place of the query text when composeRequestBody is called with autoPersistQueries
     * true.
     */
    const val OPERATION_ID: String =
        "3761dea9ccddfb1b9f6799646e4574f08c720c9496c1cc0031dc93156ea58bea"

    /**
     * ${'$'} produces a literal dollar sign, because a bare $ in a Kotlin raw string starts a
     * template. trimMargin drops the leading pipe margins before the text is minified.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        |mutation UpdateProfileForCurrentUser(${'$'}nickName: String!, ${'$'}avatarId: String) {
        |  updateProfileForCurrentUser(nickName: ${'$'}nickName, avatar: ${'$'}avatarId) {
        |    __typename
        |    isBadWord
        |    isValid
        |  }
        |}
        """.trimMargin()
    )

    /**
     * Must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateProfileForCurrentUser"
    }
  }
}
