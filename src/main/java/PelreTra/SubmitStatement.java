/*
 * A statement handler whose submit logs the SQL with the joined schema chunks at level 2 and
 * returns a SubmitResult created with false.
 */
package PelreTra;

final class SubmitStatement
  extends StatementHandler
{
  public SubmitStatement(ParsedStatement statement, HandlerContext context)
  {
    super(statement, context);
  }
  
  @Override
  public HandlerResult submit(SchemaChunks schemaChunks)
    throws Exception
  {
    this.logger.log(2, this.statement
      .getSql(), SchemaChunks.join(schemaChunks.getChunks()));
    return new SubmitResult(this.statement, this.context, false);
  }
}
