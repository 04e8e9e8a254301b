/*
 * Sends a GraphQL mutation that submits a list of post inputs and reads back a post count from the
 * server's result. The class exposes the list as the operation's variables and builds request
 * bodies through OperationRequestBodyComposer. It parses replies through
 * SimpleOperationResponseParser, using responseFieldMapper to build Data from a ResponseReader.
 * Data holds the nullable addMultiPost object, and AddMultiPost reads its two fields by index from
 * its own RESPONSE_FIELDS array. Each marshaller writes the same fields back in that same order.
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
import com.qualanix.artbook.online.graphql.type.PostDataInput
import java.io.IOException
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

data class AddMultiPostMutation(val postList: List<PostDataInput?>) : Mutation<AddMultiPostMutation.Data, AddMultiPostMutation.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * By default persisted queries are off, the full query document is sent, and the default scalar
   * adapters are used; the other overloads let callers choose these settings.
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

  /**
   * The raw and wrapped data types are both Data, so the value passes through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  @Throws(IOException::class)
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Both ByteString overloads end in the BufferedSource parse; the two-argument one copies the
   * bytes into a fresh okio Buffer first.
   */
  @Throws(IOException::class)
  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  @Throws(IOException::class)
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

  override fun variables(): Operation.Variables = variables

  /**
   * This is declared in the class body rather than the constructor, so data-class equality,
   * hashing and copy depend only on postList.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> = mapOf(
        "postList" to postList
    )

    // Null entries are written as null objects rather than skipped, so the list keeps its length
    // and positions; for example, [a, null, b] is sent with three entries.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      writer -> writer.writeList("postList") { listItemWriter ->
        postList.forEach {
          listItemWriter.writeObject(it?.marshaller())
        }
      }
    }
  }

  data class Data(val addMultiPost: AddMultiPost?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      writer -> writer.writeObject(RESPONSE_FIELDS[0], addMultiPost?.marshaller())
    }

    companion object {
      /**
       * The field passes the argument postList, bound to the variable of the same name as in the
       * query text, and is flagged nullable, which matches the nullable addMultiPost property.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("addMultiPost", "addMultiPost", mapOf<String, Any>(
        "postList" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "postList"
        )
      ), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data {
        return Data(addMultiPost = reader.readObject<AddMultiPost>(RESPONSE_FIELDS[0]) {
          AddMultiPost.invoke(it)
        })
      }
    }
  }

  data class AddMultiPost(
    val __typename: String = "PostResult",
    val postsCount: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      // Fields are written in the same index order the companion reads them, so the two arrays
      // must stay aligned.
      writer -> writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], postsCount)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("postsCount", "postsCount", null, false, null)
      )

      /**
       * Both fields are declared non-null, so each !! assertion throws a NullPointerException if
       * the reader yields null for it.
       */
      operator fun invoke(reader: ResponseReader): AddMultiPost {
        return AddMultiPost(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            postsCount = reader.readInt(RESPONSE_FIELDS[1])!!
        )
      }
    }
  }

  companion object {
    const val OPERATION_ID: String = "c2b548bda6a01ce6cd8ecf2af665e9e13591654cbe217905d37857a08f0b31b4"

    /**
     * The dollar signs are escaped so Kotlin does not treat $postList as a string template. The
     * variable's type is a non-null list of nullable PostDataInput, matching List<PostDataInput?>.
     * Minification runs once, when the companion initialises.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      "mutation AddMultiPost(\$postList: [PostDataInput]!) {\n  addMultiPost(postList:\$postList) {\n    __typename\n    postsCount\n  }\n}"
    )

    /**
     * This name matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "AddMultiPost"
    }
  }
}
